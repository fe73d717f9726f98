package telrivo.netcode;

public interface Package {
	public String toMessage();
	public Package copy();
	
	/**
	 * @param message the serialized data
	 * @return an instance with all fields like this instance, except the values deserialized from message
	 */
	public Package receivePackage(String message);
	
	/**
	 * used by Protocol, should return an instance with the same type, but uninitialized instance data, later filled
	 * (called at the moment of adding concrete packages to the system)
	 * @return the base package for this package type
	 */
	public Package createBasePackage();
	
}
