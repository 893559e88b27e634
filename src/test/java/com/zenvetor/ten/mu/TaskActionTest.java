/*
 * Tests the task row's single action button through the download states: Pause while downloading,
 * Start when paused, and Delete after an error. Delete removes the file, the in-memory task and
 * its stored row.
 */
package com.zenvetor.ten.mu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.config.AppConfig;
import app.download.TaskManagerFragment;

import org.junit.Test;

import java.io.File;
import java.io.IOException;

public class TaskActionTest extends AppTestBase {
    public static TaskManagerFragment.TaskViewHolder row(TaskManagerFragment tasks, String status) {
        // Waits up to 10000 ms for the first row to show the status, then asserts it, so a timeout
        // fails showing the text that was actually there.
        AppHost.runUntil(() -> tasks.recyclerView.findViewHolderForAdapterPosition(0) != null
                && status.equals(((TaskManagerFragment.TaskViewHolder) tasks.recyclerView.findViewHolderForAdapterPosition(0)).statusView.getText().toString()), 10000);
        TaskManagerFragment.TaskViewHolder row = (TaskManagerFragment.TaskViewHolder) tasks.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals(status, row.statusView.getText().toString());
        return row;
    }

    @Test
    public void theRowsButtonPausesStartsAndDeletesAFailedDownload() throws IOException {
        // A 300 ms server delay keeps the download running long enough to catch it in the
        // Downloading state.
        server.throttleMillis = 300;
        MainActivity activity = startApp();
        TaskManagerFragment tasks = page(activity, 3);
        activity.onDownload(AppConfig.serverHost + "/music/20.mp3", "Soyeon Paper Planes");
        TaskManagerFragment.TaskViewHolder row = row(tasks, "Downloading");
        assertEquals("Pause", row.actionButton.getText().toString());
        row.actionButton.performClick();
        row = row(tasks, "Paused");
        assertEquals("Start", row.actionButton.getText().toString());
        server.throttleMillis = 0;
        row.actionButton.performClick();
        // A finished task leaves the list, and its file is named after the text given to
        // onDownload.
        assertTrue("resumed to the end", AppHost.runUntil(() -> tasks.items.isEmpty(), 20000));
        assertTrue(new File(AppConfig.musicDirectory, "Soyeon Paper Planes.mp3").exists());

        String missing = AppConfig.serverHost + "/music/99.mp3";
        activity.onDownload(missing, "Nobody Nothing");
        row = row(tasks, "Error");
        assertEquals("Delete", row.actionButton.getText().toString());
        File path = new File(SearchTest.task(missing).getPath());
        // An empty file is created at the task's path so the delete has a file to remove.
        assertTrue(path.createNewFile());
        // The id is read now because the task is gone from the list after the delete.
        int id = SearchTest.task(missing).getId();
        row.actionButton.performClick();
        assertTrue(AppHost.runUntil(() -> tasks.items.isEmpty(), 5000));
        assertFalse(path.exists());
        assertNull(SearchTest.task(missing));
        assertEquals(0, DownloadTest.taskRows(id));
    }
}
