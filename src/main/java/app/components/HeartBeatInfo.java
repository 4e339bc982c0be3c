/*
 * Pairs a library name with a version string as an immutable value; instances come only from
 * create because the constructor is private.
 */
package app.components;

/**
 * 라이브러리 이름과 버전 한 쌍입니다.
 */
public final class HeartBeatInfo {
    private final String name;
    private final String version;

    private HeartBeatInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static HeartBeatInfo create(String name, String version) {
        return new HeartBeatInfo(name, version);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
