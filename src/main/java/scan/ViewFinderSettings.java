/*
 * Write-only set of viewfinder appearance options: border, laser and mask colors, border alpha,
 * stroke width, line length, corner radius and rounding, laser toggle and square shape.
 */
package scan;

public interface ViewFinderSettings {

	void setBorderColor(int value);

	void setLaserColor(int value);

	void setMaskColor(int value);

	void setBorderAlpha(float value);

	void setBorderStrokeWidth(int value);

	void setBorderLineLength(int value);

	void setLaserEnabled(boolean value);

	void setBorderCornerRadius(int value);

	void setSquareViewFinder(boolean value);

	void setBorderCornerRounded(boolean value);
}
