/*
 * Joins registered library names and versions into one space-separated description. The
 * container's HeartBeatInfo set is combined once, at construction. Entries from
 * HeartBeatInfoProvider are read again on each getDescription call and appended after it.
 */
package app.components;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * 등록된 라이브러리 정보를 하나의 문자열로 제공합니다.
 */
public class HeartBeatController implements HeartBeat {

    private final String heartBeatInfo;
    private final HeartBeatInfoProvider infoProvider;

    HeartBeatController(Set infoStorageComponent, HeartBeatInfoProvider infoProvider) {
        // Computed once, so entries added to the container later do not appear here.
        heartBeatInfo = combineHeartBeats(infoStorageComponent);
        this.infoProvider = infoProvider;
    }

    public static Component component() {
        return Component.builder(HeartBeat.class)
                .add(Dependency.setOf(HeartBeatInfo.class))
                .factory(HeartBeatComponentFactory.getInstance())
                .build();
    }

    @Override
    public String getDescription() {
        Set subSdkHeartBeats = infoProvider.getHeartBeatInfos();
        // With no extra entries, the controller's own string is returned alone, with no trailing
        // space.
        if (subSdkHeartBeats.isEmpty()) {
            return heartBeatInfo;
        }

        // Combine this SDK's heart beats with those of extra SDK's.
        return heartBeatInfo + " " + combineHeartBeats(infoProvider.getHeartBeatInfos());
    }

    /** Combines the contents of an Set of {@link HeartBeatInfo}s into a string. */
    private static String combineHeartBeats(Set heartBeatInfos) {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = heartBeatInfos.iterator();

        // Each entry becomes name/version, and a space goes only between entries. For example, two
        // entries give "a/1.0 b/2.0" and an empty set gives "". Order follows the set's iteration.
        while (iterator.hasNext()) {
            HeartBeatInfo info = (HeartBeatInfo) iterator.next();
            builder.append(info.getName());
            builder.append('/');
            builder.append(info.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }
}
