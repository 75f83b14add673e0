package com.veldania.priritor.module;

import java.util.List;

/** The ended tasks of the user, as the server answers them. */
public class EndTaskResult {

    private List<EndTaskItem> list;

    public List<EndTaskItem> getList() {
        return list;
    }

    /** One ended task: its title and when it ended. */
    public static class EndTaskItem {
        private String title;
        private String endTime;

        public String getTitle() {
            return title;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
