/*
 * Splits a file into numbered upload packets and builds the header that announces how many there
 * are. splitIntoChunks reads the whole file and emits 20-byte packets of 17 data bytes, plus one
 * shorter final packet for any remainder. buildHeader works out the same count from the file
 * length.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileChunker extends ByteCodec {
    private File file;

    public FileChunker(File file) {
        this.file = file;
    }

    public final List<byte[]> splitIntoChunks() {
        List<byte[]> chunks = new ArrayList<byte[]>();
        byte[] allBytes = FileUtils.readAllBytes(this.file);
        int byteChunks = 0;

        // Split data into blocks of 17 bytes
        // Each block gets a command byte and a two-byte index
        for (int i = 0; i < (allBytes.length / 17); i++) {
            byte[] data = new byte[20];
            // Block i covers file bytes 17*i to 17*i+16, placed after the three leading bytes.
            System.arraycopy(allBytes, byteChunks*17, data, 3, 17);

            data[0] = -63;
            data[1] = highByte(i);
            data[2] = (byte) (i&0xff);
            byteChunks++;

            chunks.add(data);
        }

        // Checking if there are leftovers
        if (byteChunks*17 < allBytes.length) {
            // For 40 bytes there are two full packets (indexes 0 and 1, 34 bytes) and 6 bytes left
            // over. The leftover goes as a 9-byte packet with index 2.
            int indexOfLeftover = chunks.size();
            int sizeOfLeftover = allBytes.length - byteChunks*17;
            byte[] data = new byte[3+sizeOfLeftover];
            System.arraycopy(allBytes, byteChunks*17, data, 3, sizeOfLeftover);

            data[0] = -63;
            data[1] = highByte(indexOfLeftover);
            data[2] = (byte) (indexOfLeftover&0xff);

            chunks.add(data);
        }

        return chunks;
    }

    public final byte[] buildHeader(boolean restart) {
        // Rounds up: 40 bytes give 2 + 1 = 3 packets, and 34 bytes give exactly 2.
        final long packetCount = (file.length()/17L) + (file.length()%17L == 0 ? 0 : 1) ;
        return new byte[]{-64,
                highByte((int) packetCount),
                (byte) (packetCount&0xff),
                (byte) (restart ? 1 : 0),
        };
    }
}
