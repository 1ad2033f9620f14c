package com.renreria.tinyscanfree.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 * An IabException has an associated IabResult (an error).
 * To get the IAB result that caused this exception to be thrown,
 * call {@link #getResult()}.
 */
public class IabException extends Exception {
	IabResult mResult;
	
	/**
	 * Without a cause, the exception message is taken from r.getMessage().
	 */
	public IabException(IabResult r) {
		this(r, null);
	}
	
	public IabException(int response, String message) {
		this(new IabResult(response, message));
	}
	
	/**
	 * r must not be null, since its message is read before it is stored.
	 */
	public IabException(IabResult r, Exception cause) {
		super(r.getMessage(), cause);
		mResult = r;
	}
	
	public IabException(int response, String message, Exception cause) {
		this(new IabResult(response, message), cause);
	}

	/** Returns the IAB result (error) that this exception signals. */
	public IabResult getResult() {
		return mResult;
	}
}
