package telrivo.netcode;

import java.math.BigDecimal;
import java.util.Scanner;

/**
 * Fields are joined with DELIM (char 1) so they cannot clash with the char 0 frame delimiter
 * Connection puts around each whole message.
 */
public class BasicPackage implements Package {
	
	public final static char DELIM = (char)1;
	
	private String message;
	/**
	 * Created lazily on first read; reads then advance through the fields in order, so they must
	 * match the order of the appends.
	 */
	private Scanner s;
	private boolean appended;
	
	public BasicPackage(String message) {
		this.message = message;
	}
	public BasicPackage() {
		this.message = "";
	}
	
	@Override
	public String toMessage() {
		return new String(message);
	}
	
	private Scanner getScanner() {
		if (s==null) {
			// Wrapped in DELIM, as Scanner skips one delimiter before a field, so empty first and
			// last fields are read too.
			s = new Scanner(DELIM+message+DELIM);
			s.useDelimiter(String.valueOf(DELIM));
		}
		return s;
	}
	
	public String getNextString() {
		return getScanner().next();
	}
	
	public int getNextInt() {
		return getScanner().nextInt();
	}
	
	public byte getNextByte() {
		return getScanner().nextByte();
	}
	
	public boolean getNextBoolean() {
		return getScanner().nextBoolean();
	}
	
	public double getNextDouble() {
		return getScanner().nextDouble();
	}
	
	public float getNextFloat() {
		// Floats are read as decimal text through BigDecimal to match appendFloat, rather than
		// with Scanner's locale-dependent nextFloat.
		return new BigDecimal(getScanner().next()).floatValue();
	}
	
	public long getNextLong() {
		return getScanner().nextLong();
	}
	
	public short getNextShort() {
		return getScanner().nextShort();
	}
	
	public void append(String message) {
		// An empty message takes the first value as is, so no leading delimiter is written before
		// the first field.
		if (this.message.isEmpty() && !appended)
			this.message = message;
		else
			this.message = this.message+DELIM+message;
		appended = true;
	}
	
	public void appendFloat(float val) {
		// BigDecimal writes the exact binary value, e.g. 0.1f becomes a long decimal that reads
		// back as the same float.
		append(new BigDecimal(val).toString());
	}
	
	@Override
	public BasicPackage copy() {
		return new BasicPackage(new String(message));
	}
	
	@Override
	public Package receivePackage(String message) {
		return new BasicPackage(message);
	}
	
	@Override
	public Package createBasePackage() {
		return new BasicPackage();
	}

}
