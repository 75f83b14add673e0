/*
 * Holds parsed traffic data around a location. It has a text description and a nested evaluation
 * that has its own description.
 */
package com.priritor.platform.module;

/**
 * The traffic around a location: a description by road segments and an overall evaluation.
 */
public class AnXunTrafficInfo {

    private TrafficinfoBean trafficinfo;

    public TrafficinfoBean getTrafficinfo() {
        return trafficinfo;
    }

    public static class TrafficinfoBean {
        private String description;
        private EvaluationBean evaluation;

        public String getDescription() {
            return description;
        }

        public EvaluationBean getEvaluation() {
            return evaluation;
        }

        /**
         * The evaluation shares the description key name with its parent but has its own text.
         */
        public static class EvaluationBean {
            private String description;

            public String getDescription() {
                return description;
            }
        }
    }
}
