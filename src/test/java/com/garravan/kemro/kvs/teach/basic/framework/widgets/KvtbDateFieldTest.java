package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kvs.teach.basic.control.KvtbApplication;
import com.garravan.kemro.kvs.teach.basic.control.KvtbGraphics;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Date;

import org.junit.Test;

/**
 * A date field of the basic teach view (setup and maintenance screens) drawn into the view's grid
 * of 8x16 pixel cells, with the settings the view starts with.
 */
public class KvtbDateFieldTest {

    @Test
    public void dateFieldShowsTheDateInTheGrid() throws Exception {
        Class.forName(KvtbApplication.class.getName());
        KvtbDateField field = new KvtbDateField();
        field.setBounds(0, 0, 400, 16);
        field.setDate(new Date(0));
        Graphics image = new BufferedImage(400, 16, BufferedImage.TYPE_INT_RGB).getGraphics();
        image.setClip(0, 0, 400, 16);
        char[][] cells = new char[50][2];
        field.paint(new KvtbGraphics(image, cells, 50, 1, 8, 16));
        StringBuffer row = new StringBuffer();
        for (int i = 0; i < cells.length; i++)
            row.append(cells[i][0]);
        assertTrue("row: " + row, row.toString().indexOf(field.getText()) >= 0);
    }
}
