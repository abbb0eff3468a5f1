/*
 * Maps each AssemblePushType ordinal to a case number from 1 to 4 for use in switches. Each
 * assignment is wrapped so that a constant missing at run time leaves its slot at 0 instead of
 * breaking class initialization. Any constant without an assignment also stays 0.
 */
package app.core;

/**
 * Switch index table for {@link AssemblePushType}.
 */
public class PushPlatformMap {
    public static final int[] $SwitchMap$app$core$AssemblePushType = new int[AssemblePushType.values().length];

    static {
        try {
            $SwitchMap$app$core$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_HUAWEI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_FCM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_COS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$AssemblePushType[AssemblePushType.ASSEMBLE_PUSH_FTOS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
