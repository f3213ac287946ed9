/*
 * Pairs a display name with an int image value; both are fixed at construction because the class
 * has no setters.
 */
package app.model2;

public class ListItem {


    public int listImage;
    public String listName;


    /**
     * The name comes first here, although the field declarations list the image first.
     */
    public ListItem(String listName,int listImage) {
        this.listImage = listImage;
        this.listName = listName;
    }

    public int getListImage() {
        return listImage;
    }

    public String getListName() {
        return listName;
    }

    @Override
    public String toString() {
        return "Item{" +
                "ListName='" + listName + '\'' +
                ", ListImage=" + listImage +
                '}';
    }


}
