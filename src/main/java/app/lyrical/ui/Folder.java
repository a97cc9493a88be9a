/*
 * Plain holder for a folder's name and the file paths of its images.
 */
package app.lyrical.ui;

import java.util.ArrayList;

public class Folder
{
    public ArrayList<String> images;
    public String name;
}
