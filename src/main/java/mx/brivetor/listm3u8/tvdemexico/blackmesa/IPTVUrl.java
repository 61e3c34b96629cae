/*
 * A SugarRecord entity that stores a named list source. It holds the source URL, extra params and
 * the channel list serialized as a single JSON string rather than as related records. Sugar ORM
 * persists these fields as table columns. The params field can be set but has no getter here.
 */
package mx.brivetor.listm3u8.tvdemexico.blackmesa;

import com.orm.SugarRecord;

public class IPTVUrl extends SugarRecord{
    private String name;
    private String url;
    private String params;
    private String channelsJson;

    public String getChannelsJson() {
        return channelsJson;
    }

    public void setChannelsJson(String channelsJson) {
        this.channelsJson = channelsJson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setParams(String param)
    {
        this.params = param;
    }

}
