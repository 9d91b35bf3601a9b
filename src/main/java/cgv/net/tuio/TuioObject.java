package cgv.net.tuio;

/**
 * A tangible object on the table, as TuioListener reports it.
 */
public class TuioObject {
}
