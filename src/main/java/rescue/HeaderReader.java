package rescue;

import app.util.ArrayUtils;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Class Header
 */
class HeaderReader {
	int		version;
	String	name;
	int		size;
	
	private static final int NAME_LENGTH = 4;
	/**
	 * Twelve bytes in total: a four-byte version, the name, and a four-byte size.
	 */
	private static final int HEADER_SIZE = 4 + NAME_LENGTH + 4;
	
	HeaderReader() {
		name = "";
	}
	
	/**
	 * legge l'header dall'array di byte a partire dalla posizione pos
	 * e restituisce la posizione successiva all'header.
	 */
	public int readHeader(byte[] dt, int pos) {
		if (dt.length <= pos) {
			return pos;
		}
		byte[] bytes = new byte[pos];
		ByteArrayInputStream bs = new ByteArrayInputStream(dt);
		
		DataInputStream in = new DataInputStream(bs);
		
		try {
			// salta i primi pos byte
			in.read(bytes);
			
			// DataInputStream reads big-endian, unlike ArrayUtils.readInt.
			version = in.readInt();
			name = ArrayUtils.readString(in, NAME_LENGTH);
			
			size = in.readInt();
			
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// On failure, pos is returned unchanged, so no header counts as consumed.
			size = 0;
			return pos;
		}
		
		return pos + HEADER_SIZE;
	
	}
	
	
}
