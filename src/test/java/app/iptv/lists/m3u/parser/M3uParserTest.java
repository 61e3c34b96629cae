/*
 * Tests M3uParser by parsing a playlist string and reading the channels back from the returned
 * channelsJson with Gson. Each assertion therefore also covers the JSON round trip.
 */
package app.iptv.lists.m3u.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVChannel;

import org.junit.Test;

public class M3uParserTest {

    private List<IPTVChannel> channels(String playlist) {
        String json = new M3uParser().parse(playlist).getChannelsJson();
        return new Gson().fromJson(json, new TypeToken<List<IPTVChannel>>() {}.getType());
    }

    @Test
    public void eachExtinfLineDescribesTheUrlAfterIt() {
        // Covers a comma inside the quoted group-title, a #EXTVLCOPT line between #EXTINF and its
        // URL that must not drop the pending channel, and a blank line.
        List<IPTVChannel> list = channels("#EXTM3U\n"
                + "#EXTINF:-1 tvg-id=\"uno\" group-title=\"Noticias, MX\" tvg-logo=\"http://logos/uno.png\",Canal Uno\n"
                + "#EXTVLCOPT:http-user-agent=x\n"
                + "http://streams/uno.m3u8\n"
                + "#EXTINF:120,Canal Dos\n\n"
                + "http://streams/dos.m3u8\n");
        assertEquals(2, list.size());
        IPTVChannel uno = list.get(0);
        assertEquals("Canal Uno", uno.getName());
        assertEquals("http://streams/uno.m3u8", uno.getUrl());
        assertEquals("http://logos/uno.png", uno.getImage());
        assertEquals("-1", uno.getDuration());
        IPTVChannel dos = list.get(1);
        assertEquals("Canal Dos", dos.getName());
        assertEquals("http://streams/dos.m3u8", dos.getUrl());
        assertNull(dos.getImage());
        assertEquals("120", dos.getDuration());
    }

    @Test
    public void aUrlWithoutANameIsNamedAfterItself() {
        // The line endings here are CRLF. The first URL has no #EXTINF, so it gets no duration and
        // is named after itself. The second has an empty name after the comma and falls back to
        // its URL as well.
        List<IPTVChannel> list = channels("#EXTM3U\r\nhttp://streams/a.ts\r\n#EXTINF:-1,\r\nhttp://streams/b.ts\r\n");
        assertEquals(2, list.size());
        assertEquals("http://streams/a.ts", list.get(0).getName());
        assertNull(list.get(0).getDuration());
        assertEquals("http://streams/b.ts", list.get(1).getName());
        assertEquals("http://streams/b.ts", list.get(1).getUrl());
    }
}
