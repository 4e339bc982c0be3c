package cast.internal;

/**
 * The cast connection a media request runs on; the requests do not read it.
 */
public interface CastConnection {
}
