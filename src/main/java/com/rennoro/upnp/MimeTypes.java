/*
 * Maps media file names to MIME types, and MIME types to DLNA transfer modes and extra DLNA
 * protocol parameters, all from one static lookup table. Each lookup is a linear scan that stops
 * at the first matching row, so row order decides the answer when a key appears more than once.
 * The MIME type that getMimeType returns is the key the other two methods take. For an unknown
 * extension it returns "", which they turn into "Streaming" and empty parameters. The methods
 * shown only read the table and keep no state between calls.
 */
package com.rennoro.upnp;

public final class MimeTypes {

    
    /**
     * Each row is {MIME type, file extension without its dot, DLNA parameters}, and an empty third
     * column means no extra parameters. Several extensions can share one MIME type. getDlnaParams
     * returns the third column of the first row for a type, so rows that share a MIME type must
     * carry the same parameters, or the later ones are never used. Every extension must stay
     * non-empty, because getMimeType searches with "" for names without an extension. Extension
     * matching ignores case; MIME matching does not.
     */
    protected final static String[][] mimeTable = {
        {"audio/adpcm", "adp", ""},
        {"audio/basic", "au", ""},
        {"audio/basic", "snd", ""},
        {"audio/midi", "mid", ""},
        {"audio/midi", "midi", ""},
        {"audio/midi", "kar", ""},
        {"audio/midi", "rmi", ""},
        {"audio/mp4", "mp4a", ""},
        {"audio/mpeg", "mpga", "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;" +
                               "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"audio/mpeg", "mp2", "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"audio/mpeg", "mp2a", "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;" +
                               "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"audio/mpeg", "mp3", "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"audio/mpeg", "m2a", "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"audio/mpeg", "m3a", "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"audio/ogg", "oga", "DLNA.ORG_PN=OGG;DLNA.ORG_OP=01;" +
                             "DLNA.ORG_FLAGS=81500000000000000000000000000000"},
        {"audio/ogg", "ogg", "DLNA.ORG_PN=OGG;DLNA.ORG_OP=01;" +
                             "DLNA.ORG_FLAGS=81500000000000000000000000000000"},
        {"audio/ogg", "spx", "DLNA.ORG_PN=OGG;DLNA.ORG_OP=01;" +
                             "DLNA.ORG_FLAGS=81500000000000000000000000000000"},
        {"audio/s3m", "s3m", ""},
        {"audio/silk", "sil", ""},
        {"audio/vnd.dece.audio", "uva", ""},
        {"audio/vnd.dece.audio", "uvva", ""},
        {"audio/vnd.digital-winds", "eol", ""},
        {"audio/vnd.dra", "dra", ""},
        {"audio/vnd.dts", "dts", ""},
        {"audio/vnd.dts.hd", "dtshd", ""},
        {"audio/vnd.lucent.voice", "lvp", ""},
        {"audio/vnd.ms-playready.media.pya", "pya", ""},
        {"audio/vnd.nuera.ecelp4800", "ecelp4800", ""},
        {"audio/vnd.nuera.ecelp7470", "ecelp7470", ""},
        {"audio/vnd.nuera.ecelp9600", "ecelp9600", ""},
        {"audio/vnd.rip", "rip", ""},
        {"audio/webm", "weba", ""},
        {"audio/x-aac", "aac", "DLNA.ORG_PN=1;DLNA.ORG_OP=01"},
        {"audio/x-aiff", "aif", ""},
        {"audio/x-aiff", "aiff", ""},
        {"audio/x-aiff", "aifc", ""},
        {"audio/x-caf", "caf", ""},
        {"audio/x-flac", "flac", ""},
        {"audio/x-matroska", "mka", ""},
        {"audio/x-mpegurl", "m3u", ""},
        {"audio/x-ms-wax", "wax", ""},
        {"audio/x-ms-wma", "wma", "DLNA.ORG_PN=WMABASE;DLNA.ORG_OP=00;" +
                                  "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"audio/x-pn-realaudio", "ram", ""},
        {"audio/x-pn-realaudio", "ra", ""},
        {"audio/x-pn-realaudio-plugin", "rmp", ""},
        {"audio/x-wav", "wav", "DLNA.ORG_PN=WAV;DLNA.ORG_OP=01"},
        {"audio/xm", "xm", ""},
        {"image/bmp", "bmp", ""},
        {"image/cgm", "cgm", ""},
        {"image/g3fax", "g3", ""},
        {"image/gif", "gif", ""},
        {"image/ief", "ief", ""},
        {"image/jpeg", "jpeg", "DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;" +
                               "DLNA.ORG_FLAGS=00d00000000000000000000000000000"},
        {"image/jpeg", "jpg", "DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_FLAGS=00d00000000000000000000000000000"},
        {"image/jpeg", "jpe", "DLNA.ORG_PN=JPEG_LRG;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_FLAGS=00d00000000000000000000000000000"},
        {"image/ktx", "ktx", ""},
        {"image/png", "png", ""},
        {"image/prs.btif", "btif", ""},
        {"image/sgi", "sgi", ""},
        {"image/svg+xml", "svg", ""},
        {"image/svg+xml", "svgz", ""},
        {"image/tiff", "tiff", ""},
        {"image/tiff", "tif", ""},
        {"image/vnd.adobe.photoshop", "psd", ""},
        {"image/vnd.dece.graphic", "uvi", ""},
        {"image/vnd.dece.graphic", "uvvi", ""},
        {"image/vnd.dece.graphic", "uvg", ""},
        {"image/vnd.dece.graphic", "uvvg", ""},
        {"image/vnd.dvb.subtitle", "sub", ""},
        {"image/vnd.djvu", "djvu", ""},
        {"image/vnd.djvu", "djv", ""},
        {"image/vnd.dwg", "dwg", ""},
        {"image/vnd.dxf", "dxf", ""},
        {"image/vnd.fastbidsheet", "fbs", ""},
        {"image/vnd.fpx", "fpx", ""},
        {"image/vnd.fst", "fst", ""},
        {"image/vnd.fujixerox.edmics-mmr", "mmr", ""},
        {"image/vnd.fujixerox.edmics-rlc", "rlc", ""},
        {"image/vnd.ms-modi", "mdi", ""},
        {"image/vnd.ms-photo", "wdp", ""},
        {"image/vnd.net-fpx", "npx", ""},
        {"image/vnd.wap.wbmp", "wbmp", ""},
        {"image/vnd.xiff", "xif", ""},
        {"image/webp", "webp", ""},
        {"image/x-3ds", "3ds", ""},
        {"image/x-cmu-raster", "ras", ""},
        {"image/x-cmx", "cmx", ""},
        {"image/x-freehand", "fh", ""},
        {"image/x-freehand", "fhc", ""},
        {"image/x-freehand", "fh4", ""},
        {"image/x-freehand", "fh5", ""},
        {"image/x-freehand", "fh7", ""},
        {"image/x-icon", "ico", ""},
        {"image/x-mrsid-image", "sid", ""},
        {"image/x-pcx", "pcx", ""},
        {"image/x-pict", "pic", ""},
        {"image/x-pict", "pct", ""},
        {"image/x-portable-anymap", "pnm", ""},
        {"image/x-portable-bitmap", "pbm", ""},
        {"image/x-portable-graymap", "pgm", ""},
        {"image/x-portable-pixmap", "ppm", ""},
        {"image/x-rgb", "rgb", ""},
        {"image/x-tga", "tga", ""},
        {"image/x-xbitmap", "xbm", ""},
        {"image/x-xpixmap", "xpm", ""},
        {"image/x-xwindowdump", "xwd", ""},
        {"video/3gpp", "3gp", "DLNA.ORG_PN=AMR_3GPP;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/3gpp2", "3g2", "DLNA.ORG_PN=1;DLNA.ORG_OP=01"},
        {"video/h261", "h261", "DLNA.ORG_PN=1;DLNA.ORG_OP=01"},
        {"video/h263", "h263", "DLNA.ORG_PN=1;DLNA.ORG_OP=01"},
        {"video/h264", "h264", "DLNA.ORG_PN=1;DLNA.ORG_OP=01"},
        {"video/jpeg", "jpgv", ""},
        {"video/jpm", "jpm", ""},
        {"video/jpm", "jpgm", ""},
        {"video/mj2", "mj2", ""},
        {"video/mj2", "mjp2", ""},
        {"video/mp4", "mp4", "DLNA.ORG_PN=1;DLNA.ORG_OP=01;DLNA.ORG_CI=0;" +
                             "DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/mp4", "mp4v", "DLNA.ORG_PN=1;DLNA.ORG_OP=01;DLNA.ORG_CI=0;" +
                              "DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/mp4", "mpg4", "DLNA.ORG_PN=1;DLNA.ORG_OP=01;DLNA.ORG_CI=0;" +
                              "DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/mpeg", "mpeg", "DLNA.ORG_PN=MPEG1;DLNA.ORG_OP=01;" +
                               "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/mpeg", "mpg", "DLNA.ORG_PN=MPEG1;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/mpeg", "mpe", "DLNA.ORG_PN=MPEG1;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/mpeg", "m1v", "DLNA.ORG_PN=MPEG1;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/mpeg", "m2v", "DLNA.ORG_PN=MPEG1;DLNA.ORG_OP=01;" +
                              "DLNA.ORG_CI=0;DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/ogg", "ogv", "DLNA.ORG_PN=OGV;DLNA.ORG_OP=11;" +
                             "DLNA.ORG_FLAGS=81500000000000000000000000000000"},
        {"video/quicktime", "qt", "DLNA.ORG_PN=QUICKTIME;DLNA.ORG_OP=00;" +
                                  "DLNA.ORG_CI=0"},
        {"video/quicktime", "mov", "DLNA.ORG_PN=QUICKTIME;DLNA.ORG_OP=00;" +
                                   "DLNA.ORG_CI=0"},
        {"video/vnd.dece.hd", "uvh", ""},
        {"video/vnd.dece.hd", "uvvh", ""},
        {"video/vnd.dece.mobile", "uvm", ""},
        {"video/vnd.dece.mobile", "uvvm", ""},
        {"video/vnd.dece.pd", "uvp", ""},
        {"video/vnd.dece.pd", "uvvp", ""},
        {"video/vnd.dece.sd", "uvs", ""},
        {"video/vnd.dece.sd", "uvvs", ""},
        {"video/vnd.dece.video", "uvv", ""},
        {"video/vnd.dece.video", "uvvv", ""},
        {"video/vnd.dvb.file", "dvb", ""},
        {"video/vnd.fvt", "fvt", ""},
        {"video/vnd.mpegurl", "mxu", ""},
        {"video/vnd.mpegurl", "m4u", ""},
        {"video/vnd.ms-playready.media.pyv", "pyv", ""},
        {"video/vnd.uvvu.mp4", "uvu", ""},
        {"video/vnd.uvvu.mp4", "uvvu", ""},
        {"video/vnd.vivo", "viv", ""},
        {"video/webm", "webm", "DLNA.ORG_OP=01;DLNA.ORG_CI=0"},
        {"video/x-f4v", "f4v", ""},
        {"video/x-fli", "fli", ""},
        {"video/x-flv", "flv", "DLNA.ORG_PN=FLV;DLNA.ORG_OP=00;" +
                               "DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/x-m4v", "m4v", "DLNA.ORG_PN=1;DLNA.ORG_OP=01;DLNA.ORG_CI=0;" +
                               "DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/x-matroska", "mkv", "DLNA.ORG_OP=01;DLNA.ORG_CI=0"},
        {"video/x-matroska", "mk3d", "DLNA.ORG_OP=01;DLNA.ORG_CI=0"},
        {"video/x-matroska", "mks", "DLNA.ORG_OP=01;DLNA.ORG_CI=0"},
        {"video/x-mng", "mng", ""},
        {"video/x-ms-asf", "asf", "DLNA.ORG_PN=MPEG4_P2_ASF_SP_G726;DLNA.ORG_OP=01"},
        {"video/x-ms-asf", "asx", "DLNA.ORG_PN=MPEG4_P2_ASF_SP_G726;DLNA.ORG_OP=01"},
        {"video/x-ms-vob", "vob", "DLNA.ORG_PN=MPEG_PS_PAL;DLNA.ORG_OP=00;" +
                                  "DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/x-ms-wm", "wm", ""},
        {"video/x-ms-wmv", "wmv", "DLNA.ORG_PN=WMVMED_BASE;DLNA.ORG_OP=11"},
        {"video/x-ms-wmx", "wmx", ""},
        {"video/x-ms-wvx", "wvx", ""},
        {"video/x-msvideo", "avi", "DLNA.ORG_PN=AVI;DLNA.ORG_OP=01"},
        {"video/x-sgi-movie", "movie", ""},
        {"video/x-smv", "smv", ""},
        {"video/x-divx", "divix", "DLNA.ORG_PN=1;DLNA.ORG_OP=01;DLNA.ORG_CI=0;" +
                                  "DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/mp2t", "ts", "DLNA.ORG_PN=MPEG_TS_SD_NA;DLNA.ORG_OP=00;" +
                             "DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/mp2t", "m2ts", "DLNA.ORG_PN=MPEG_TS_SD_NA;DLNA.ORG_OP=00;" +
                             "DLNA.ORG_FLAGS=01700000000000000000000000000000"},
        {"video/mp2t", "mts", "DLNA.ORG_PN=MPEG_TS_SD_NA;DLNA.ORG_OP=00;" +
                             "DLNA.ORG_FLAGS=01700000000000000000000000000000"}
    };


    /**
     *  Определение MIME-типа файла по его расширению
     */
    public static String getMimeType( String filename ) {

        // Both default to "", so a name without a usable extension matches no row and the method
        // returns "".
        String ext      = "";
        String mime     = "";

        // Only the text after the final dot counts. "clip.final.MKV" gives "MKV", while
        // "/media/show.s01/episode" gives "s01/episode", which matches nothing. Requiring pos_dot
        // > 0 treats a name whose only dot comes first, such as ".mp3", as having no extension. A
        // missing dot gives -1 and the same result. A null filename throws NullPointerException.
        int pos_dot = filename.lastIndexOf(".");
        if ( pos_dot > 0 && pos_dot <= filename.length() ) {
            // For a trailing dot, as in "song.", substring(length) is legal and yields "", which
            // matches no row.
            ext = filename.substring( pos_dot + 1 );
        }


        // The scan stops at the first row whose extension matches, so the earliest row wins if an
        // extension is ever listed twice.
        for ( String[] item : mimeTable ) {

            // compareToIgnoreCase makes "Track.MP3" resolve like "track.mp3": "MP3" equals "mp3"
            // when case is ignored, giving "audio/mpeg". No table extension is empty, which keeps
            // the empty extension from matching.
            if ( item[1].compareToIgnoreCase(ext) == 0 ) {
                mime = item[0];
                break;
            }
        }

        // An unknown extension gives "" rather than null or a generic type, so callers must test
        // for the empty string.
        return mime;
    }


    /**
     *  Определение режима передачи данных по MIME-типу файла
     */
    public static String getTransferMode( String mimeType ) {
        // Only MIME types starting with lower-case "image" get "Interactive". Every other value
        // gets "Streaming", including upper-case "IMAGE/png" and the "" that getMimeType returns
        // for unknown files. These are the two DLNA transfer mode names. A null mimeType throws
        // NullPointerException.
        return mimeType.startsWith("image") == true ? "Interactive" : "Streaming";
    }


    /**
     *  Определение дополнительных параметров заголовка DLNA
     */
    public static String getDlnaParams( String mimeType ) {

        // Stays "" when no row has exactly this MIME type, so an unlisted type such as
        // "audio/flac" gets no extra parameters.
        String dlna_params = "";

        // Rows are scanned in table order, and the first row with this MIME type supplies the
        // parameters. For "video/mp2t" that is the "ts" row, even when the file was "movie.m2ts".
        for ( String[] item : mimeTable ) {

            // equals is case-sensitive, unlike the extension match in getMimeType, so "Video/MP4"
            // finds nothing. Because equals is called on the table entry, a null mimeType matches
            // no row and yields "" instead of throwing.
            if ( item[0].equals(mimeType) == true ) {
                dlna_params = item[2];
                break;
            }
        }

        // The result has the form of the protocolInfo field that DidlBuilder.buildItem writes
        // after the MIME type. For example, "video/x-matroska" gives
        // "DLNA.ORG_OP=01;DLNA.ORG_CI=0", and an unlisted type gives "".
        return dlna_params;
    }

    
}
