// Stand-in for the image slider library's click listener (com.denzcoskun:ImageSlideshow, not served by the registry),
// under the name the app uses.
package sliderinterfaces;

public interface SliderItemClickListener {
    void onItemSelected(int position);
}
