/*
 * Sorts three temporary files with FileSort, by name in both orders and by size descending. The
 * name order is natural, so file2 comes before file10.
 */
package com.cybezo.model.sort;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The file picker's lists sort by name in natural order (file2 before file10), and by size, both ways. */
public class FileSortTest {
    @Test
    public void sortsByNameNaturallyAndBySize() throws Exception {
        File dir = Files.createTempDirectory("sort").toFile();
        List<File> files = new ArrayList<>();
        for (String name : new String[]{"file10.txt", "file2.txt", "file1.txt"}) {
            File file = new File(dir, name);
            // Each file's size is ten times its name length: file10.txt is 100 bytes and the other
            // two are 90 bytes each, so file10.txt comes first when sorting by size descending.
            Files.write(file.toPath(), new byte[name.length() * 10]);
            files.add(file);
        }
        Collections.sort(files, new FileSort(Sort.Type.name, Sort.Order.asc));
        assertEquals(Arrays.asList("file1.txt", "file2.txt", "file10.txt"), names(files));
        Collections.sort(files, new FileSort(Sort.Type.name, Sort.Order.desc));
        assertEquals(Arrays.asList("file10.txt", "file2.txt", "file1.txt"), names(files));
        Collections.sort(files, new FileSort(Sort.Type.size, Sort.Order.desc));
        assertEquals("file10.txt", files.get(0).getName());
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) names.add(file.getName());
        return names;
    }
}
