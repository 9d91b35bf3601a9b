package cgv.net.tuio;

/**
 * A tangible object on the table, as TuioListener reports it. Nothing in the project creates or
 * reads one yet.
 */
public class TuioObject {
}
