// Stand-in for the image slider library's slide model (com.denzcoskun:ImageSlideshow, not served by the registry),
// under the name the app uses: one slide's image address and title.
package slidermodels;

public class SliderImageItem {
    public final String imageUrl;
    public final String title;

    public SliderImageItem(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }
}
