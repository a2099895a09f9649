// Stand-in for ExoPlayer 2.11's DrmInitData: the scheme and its initialization data (a PSSH box).
package e.c.a.b.i1;

import java.util.UUID;

public final class o_2 {
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    public final UUID uuid;
    public final byte[] data;

    public o_2(UUID uuid, byte[] data) {
        this.uuid = uuid;
        this.data = data;
    }
}
