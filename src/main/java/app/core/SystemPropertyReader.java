/*
 * Reads an Android system property by calling SystemProperties.get through reflection, and returns
 * null when that call does not succeed.
 */
package app.core;

public class SystemPropertyReader {
    public static String getSystemProperty(String property){
        ReflectResult resultReflectUtil = ReflectUtil.of("android.os.SystemProperties")
                .method("get",String.class).invoke(property);


        if(resultReflectUtil.success){
            return (String) resultReflectUtil.value;
        }
        return  null;

    }
}
