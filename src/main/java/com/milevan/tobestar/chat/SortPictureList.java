/*
 * Orders picture paths newest first by file modification time, using each element's toString() as
 * its path.
 */
package com.milevan.tobestar.chat;

import java.io.File;
import java.util.Comparator;

public class SortPictureList implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        File file1 =  new File(o1.toString());
        File file2 =  new File(o2.toString());

        long date1 = file1.lastModified();
        long date2 = file2.lastModified();

        // lastModified() is 0 for a missing file, so such paths sort after existing ones.
        if(date1<date2){
            return 1;
        }else if(date1==date2){
            return 0;
        }else {
            return  -1;
        }


    }
}
