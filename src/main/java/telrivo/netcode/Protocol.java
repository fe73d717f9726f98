package telrivo.netcode;

public interface Protocol {
	
		/**
		 * 
		 * @param type the type of the incoming package (pre-decided)
		 * @param message serialized package
		 * @return the package, to allow non-network observers
		 */
		public Package receivePackage(int type, String message);
		public void addReceiver(PackageReceiver receiver);
		public void removeReceiver(PackageReceiver receiver);
		
		/**
		 * @param pack the package to find the type of
		 * @return an int less than 0 if the package isn't valid (equivalent to signal), and a non-negative int otherwise
		 */
		public int getTypeOfPackage(Package pack);
}
