package w4;

/**
 * The cast connection a media request runs on; the requests do not read it.
 */
public interface x_2 {
}
