/*
 * Holds one File in a Serializable wrapper through a public, mutable field.
 */
package unnamed;

import java.io.File;
import java.io.Serializable;

public final class FileHolder implements Serializable
{
    public File file;

    public FileHolder(File file)
    {
        this.file = file;
    }
}
