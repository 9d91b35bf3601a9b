package cgv.net.tuio;

/**
 * State shared by the TUIO elements: the session id and the normalised position (0 to 1).
 */
public class TuioContainer {

	protected long session_id;
	protected float xpos;
	protected float ypos;

	public TuioContainer(long sessionID, float xpos, float ypos) {
		this.session_id = sessionID;
		this.xpos = xpos;
		this.ypos = ypos;
	}

	/**
	 * Copy constructor.
	 */
	public TuioContainer(TuioContainer tuioContainer) {
		// The fields are primitives, so the copy stays unchanged when the original is moved.
		this(tuioContainer.session_id, tuioContainer.xpos, tuioContainer.ypos);
	}
}
