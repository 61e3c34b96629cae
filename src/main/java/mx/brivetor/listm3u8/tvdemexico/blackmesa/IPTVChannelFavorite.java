package mx.brivetor.listm3u8.tvdemexico.blackmesa;

import com.orm.SugarRecord;

/**
 * Same fields as IPTVChannel plus the SugarRecord base type. Duration can be set but has no getter in this
 * class.
 */
public class IPTVChannelFavorite extends SugarRecord {
    private String name;
    private String url;
    private String image;
    private String duration;

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
