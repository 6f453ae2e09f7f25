// Stand-in for the ShadowHelper library's config: the fill colour, shadow colour, corner radius
// and shadow offset of a view's background.
package cn.davidsu.library;

public class ShadowConfig {

    public static class Builder {
        int color, shadowColor, radius, offsetX, offsetY;

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }
    }
}
