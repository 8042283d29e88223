package brimeVo;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files ending in one of the added extensions.
 */
public class ExampleFileFilter extends FileFilter {
    private ArrayList<String> extensions = new ArrayList<String>();
    private String description = "";

    /** Adds an extension without its dot, e.g. "net"; case is ignored. */
    public void addExtension(String extension) {
        extensions.add("." + extension.toLowerCase());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String name = f.getName().toLowerCase();
        for (String extension : extensions)
            if (name.endsWith(extension))
                return true;
        return false;
    }

    public String getDescription() {
        return description;
    }
}
