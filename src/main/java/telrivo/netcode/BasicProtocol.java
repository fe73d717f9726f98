/*
 * Maps each package class to a wire type number, its index in a list of base packages with
 * BasicPackage at 0, and passes decoded incoming messages to registered receivers.
 */
package telrivo.netcode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BasicProtocol implements Protocol {
	
	private List<Package> packageTypes;
	private List<PackageReceiver> receivers;
	
	public BasicProtocol() {
		packageTypes = new ArrayList<Package>();
		packageTypes.add(new BasicPackage()); // handle the package type base case
		// Copied on change, so a receiver may be added or removed while others are being told.
		receivers = new CopyOnWriteArrayList<PackageReceiver>();
	}
	
	public void addType(Package pack) {
		packageTypes.add(pack.createBasePackage());
	}
	
	public int getTypeOfPackage(Package pack) {
		for (int i = 0; i<packageTypes.size(); i++) {
			// Classes must match exactly, so a subclass of a registered type gets -1.
			if (packageTypes.get(i).getClass()==pack.getClass())
					return i;
		}
		return -1;
	}
	
	public Package receivePackage(int type, String message) {
		// A negative type is a signal: all receivers get it with null, unfiltered.
		if (type<0) {
			for (PackageReceiver r: receivers) {
				r.receivePackage(type, null);
			}
			return null;
		}
		
		if (type>=packageTypes.size())
			return null;
		
		Package rec = packageTypes.get(type).receivePackage(message);
		for (PackageReceiver r:receivers) {
			// Each receiver gets its own copy, so none can change another's package.
			if (r.wantsPackageOfType(type))
				r.receivePackage(type, rec.copy());
		}
		return rec;
	}
	
	public void addReceiver(PackageReceiver receiver) {
		receivers.add(receiver);
	}
	
	public void removeReceiver(PackageReceiver receiver) {
		receivers.remove(receiver);
	}
	
}
