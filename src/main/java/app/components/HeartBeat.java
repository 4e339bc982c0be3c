/*
 * Lets an object report library information as a single description string.
 */
package app.components;

/**
 * 라이브러리 정보 문자열을 제공하는 객체입니다.
 */
public interface HeartBeat {

    String getDescription();
}
