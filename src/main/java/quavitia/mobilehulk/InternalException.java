/*
 * Unchecked error whose message names the source's class and method. Constructing one prints its
 * stack trace immediately.
 */
package quavitia.mobilehulk;

public class InternalException extends RuntimeException {
	public InternalException(Object sourceObject, String methodName, String msg) {
		super(sourceObject.getClass()+" ["+methodName+"] : '"+msg+"'");
		System.out.println("-------E R R O R----------");
		this.printStackTrace();
		System.out.println("--------------------------");
	}
}
