/*
 * Callback for decoded packages; declined types are skipped, but signals still arrive.
 */
package telrivo.netcode;

public interface PackageReceiver {

	public boolean wantsPackageOfType(int type);
	public void receivePackage(int type, Package pack);
	
}
