/*
 * Reads one shape object field by field and builds a qc4 from its nm, p, s, r and hd values. Each
 * value is read through the matching helper, and every other field is passed to j0.
 */
package app.core;

import android.graphics.PointF;

import java.io.IOException;

import app.core.cb;
import app.core.db;
import app.core.mb;
import app.core.nb;
import app.core.q42;
import app.core.qc4;
import app.core.tc2;
import app.core.ya;

/**
 * 解析形状数据中的 nm、p、s、r、hd 字段
 */
public class ShapeParser3 {
    public static final q42.a_2 FIELD_NAMES = q42.a_2.a("nm", "p", "s", "r", "hd");

    public static qc4 parseShape(final q42 jsonReader, final tc2 composition) throws IOException {
        String name = null;
        mb<PointF, PointF> position = null;
        db size = null;
        ya roundedness = null;
        boolean hidden = false;

        // Cases 0 to 4 follow the order of names in FIELD_NAMES. A field that never appears leaves
        // its value null, or false for hd.
        while (jsonReader.Y()) {
            switch (jsonReader.h0(FIELD_NAMES)) {
                case 0:
                    name = jsonReader.d0();
                    break;
                case 1:
                    position = cb.b(jsonReader, composition);
                    break;
                case 2:
                    size = nb.i(jsonReader, composition);
                    break;
                case 3:
                    roundedness = nb.e(jsonReader, composition);
                    break;
                case 4:
                    hidden = jsonReader.Z();
                    break;
                default:
                    jsonReader.j0();
            }
        }

        return new qc4(name, position, size, roundedness, hidden);
    }
}
