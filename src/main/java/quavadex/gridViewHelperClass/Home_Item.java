package quavadex.gridViewHelperClass;

import android.graphics.Bitmap;

// One cell of the home grid: the service's icon and title.
public class Home_Item {
    private Bitmap image;
    private String title;

    public Home_Item(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
