// Stand-in for TUTK's MediaCodec helper: the largest picture a decoder of this device takes.
package com.tutk.IOTC;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class MediaCodecUtils {
    /**
     * "WxH" of the largest size a decoder for the MIME type supports, or null if none does.
     */
    public static String getSupportMax(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    MediaCodecInfo.VideoCapabilities video = info.getCapabilitiesForType(type).getVideoCapabilities();
                    if (video != null) {
                        return video.getSupportedWidths().getUpper() + "x" + video.getSupportedHeights().getUpper();
                    }
                }
            }
        }
        return null;
    }
}
