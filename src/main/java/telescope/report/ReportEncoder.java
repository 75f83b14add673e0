package telescope.report;

import com.ali.telescope.util.d_2;

public final class ReportEncoder {

    /** Encodes the string as its byte length followed by its bytes. */
    public static byte[] encodeString(String source) {
        if (source == null) {
            source = "";
        }
        // getBytes() uses the platform default charset, and the length prefix counts bytes, not
        // characters.
        return d_2.a(d_2.a(source.getBytes().length), source.getBytes());
    }

    /** Encodes the raw IEEE 754 bits of the value in little-endian order. */
    public static byte[] encodeDouble(Double value) {
        // A null value is written as 0.0, so it cannot be told apart from a real zero.
        if(value == null){
            value = 0D;
        }
        // For example, 1.0 gives bits 0x3FF0000000000000, written as 00 00 00 00 00 00 F0 3F.
        long bits = Double.doubleToRawLongBits(value);
        byte[] writeBuffer = new byte[8];
        writeBuffer[0] = (byte)((bits >> 0) & 0xFF);
        writeBuffer[1] = (byte)((bits >> 8) & 0xFF);
        writeBuffer[2] = (byte)((bits >> 16) & 0xFF);
        writeBuffer[3] = (byte)((bits >> 24) & 0xFF);
        writeBuffer[4] = (byte)((bits >> 32) & 0xFF);
        writeBuffer[5] = (byte)((bits >> 40) & 0xFF);
        writeBuffer[6] = (byte)((bits >> 48) & 0xFF);
        writeBuffer[7] = (byte)((bits >> 56) & 0xFF);
        return writeBuffer;
    }
}
