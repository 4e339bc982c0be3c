/*
 * Keeps one process-wide, insertion-ordered set of registered library entries; getInstance returns
 * the single instance and getHeartBeatInfos returns the set itself, so callers add to it directly.
 */
package app.components;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 컴포넌트 밖에서 등록된 라이브러리 정보를 모아 둡니다.
 */
public class HeartBeatInfoProvider {
    private static final HeartBeatInfoProvider INSTANCE = new HeartBeatInfoProvider();
    /**
     * Raw and unsynchronized; an entry equal to one already present is not added again.
     */
    private final Set heartBeatInfos = new LinkedHashSet();

    public static HeartBeatInfoProvider getInstance() {
        return INSTANCE;
    }

    /** The live set; entries added to it show in every later description. */
    public Set getHeartBeatInfos() {
        return heartBeatInfos;
    }
}
