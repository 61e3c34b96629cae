package app.iptv.lists.m3u.parser;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVChannel;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVUrl;

/**
 * Reads an M3U playlist. Each line that is neither empty nor a comment is a stream URL; an
 * "#EXTINF:duration attributes,name" line before it gives that channel's duration, name and
 * tvg-logo image. A URL without a name is named after itself.
 */
public class M3uParser {

    private static final String EXTINF = "#EXTINF:";
    private static final Pattern LOGO = Pattern.compile("tvg-logo=\"([^\"]*)\"");

    /**
     * Returns a new IPTVUrl whose channelsJson holds the channels as a JSON list of IPTVChannel.
     * Name and URL of the playlist itself are left for the caller to set.
     */
    public IPTVUrl parse(String playlist) {
        List<IPTVChannel> channels = new ArrayList<>();
        IPTVChannel described = null;
        for (String line : playlist.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith(EXTINF)) {
                described = parseInfo(line.substring(EXTINF.length()));
            } else if (!line.isEmpty() && !line.startsWith("#")) {
                IPTVChannel channel = described != null ? described : new IPTVChannel();
                if (channel.getName() == null) {
                    channel.setName(line);
                }
                channel.setUrl(line);
                channels.add(channel);
                described = null;
            }
        }
        IPTVUrl iptvUrl = new IPTVUrl();
        iptvUrl.setChannelsJson(new Gson().toJson(channels));
        return iptvUrl;
    }

    /**
     * The name starts after the first comma outside quotes, since attribute values may hold
     * commas.
     */
    private IPTVChannel parseInfo(String info) {
        int nameStart = info.length();
        boolean quoted = false;
        for (int i = 0; i < info.length(); i++) {
            char c = info.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                nameStart = i;
                break;
            }
        }
        String attributes = info.substring(0, nameStart);
        String name = nameStart < info.length() ? info.substring(nameStart + 1).trim() : "";

        IPTVChannel channel = new IPTVChannel();
        channel.setDuration(attributes.trim().split("\\s+")[0]);
        if (!name.isEmpty()) {
            channel.setName(name);
        }
        Matcher logo = LOGO.matcher(attributes);
        if (logo.find()) {
            channel.setImage(logo.group(1));
        }
        return channel;
    }
}
