/*
 * A plain bean for one channel entry: its name, stream URL, image and duration, each kept as a
 * String. The getters and setters do no checking or conversion, so duration keeps whatever text
 * the caller sets.
 */
package mx.brivetor.listm3u8.tvdemexico.blackmesa;

public class IPTVChannel {
    private String name;
    private String url;
    private String image;
    private String duration;

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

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
}
