package rentaria.datasource;

/**
 *	Standard exception class for DataSource access violation.
 */
public class AccessViolationException extends RuntimeException {

	/** 
	 * Default constructor. 
	 */
	public AccessViolationException() {
		// Unchecked, so callers need not declare it; readFinish and writeFinish throw it when no
		// matching begin was made.
		super();
	}

	/** 
	 * Constructor accepting exception message string. <br>
	 * May be more flexible and specific, if supplied with the exception message string.
	 *
	 * @param eString the exception message string
	 */
	public AccessViolationException(String eString) {
		super(eString);
	}

} // class AccessViolationException
