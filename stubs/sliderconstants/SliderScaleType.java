// Stand-in for the image slider library's scale types (com.denzcoskun:ImageSlideshow, not served by the registry),
// under the name the app uses.
package sliderconstants;

public enum SliderScaleType {
    FIT,
    CENTER_CROP,
    CENTER_INSIDE
}
