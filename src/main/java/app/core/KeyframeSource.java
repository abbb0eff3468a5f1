/*
 * Interface for a source that exposes a current keyframe animation, its keyframes and a cached
 * flag.
 */
package app.core;

import java.util.List;

public interface KeyframeSource<K, A> {
    KeyframeAnimation<K, A> getCurrentKeyframe();

    List<Keyframe<K>> getKeyframes();

    boolean isCached();
}
