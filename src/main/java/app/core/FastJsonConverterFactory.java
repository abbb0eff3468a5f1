/*
 * Hands out FastJson body converters for every type. Each response type gets a
 * JsonResponseBodyConverter built from the parser settings. Each request body gets a
 * JsonRequestBodyConverter built from the serializer settings. The public configuration fields are
 * read each time a converter is requested, so changes made after create() apply to converters made
 * later.
 */
package app.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * A converter factory which uses FastJson for request and response bodies.
 * <p>
 * It hands out a converter for every type.
 */
public class FastJsonConverterFactory extends BodyConverter.ConverterFactory {

    public ParserConfig parserConfig = ParserConfig.getGlobalInstance();
    /**
     * Null unless a caller assigns it; passed unchanged to every request converter.
     */
    public SerializeConfig serializeConfig;

    public int defaultParserFeature = JSON.DEFAULT_PARSER_FEATURE;
    public Feature[] parserFeatures;
    public SerializerFeature[] serializerFeatures;

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public BodyConverter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                    RetrofitClient retrofit) {
        return new JsonResponseBodyConverter<>(type, parserConfig, defaultParserFeature, parserFeatures);
    }

    @Override
    public BodyConverter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, RetrofitClient retrofit) {
        return new JsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }

}
