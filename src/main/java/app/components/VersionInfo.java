package app.components;

import kotlin.KotlinVersion;

/**
 * 추가 라이브러리 버전 정보를 수집합니다.
 */
public abstract class VersionInfo {

    /**
     * Only NoClassDefFoundError is caught; other errors from toString propagate.
     */
    public static String getVersion() {
        try {
            // 클래스가 없으면 null을 반환합니다.
            return KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
        }
        return null;
    }

}
