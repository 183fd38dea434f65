/*
 * Builds a session string from client id, session id, next sequence number and first-launch flag,
 * reports the behavior through the callback upload path, and logs it as an action when debug is
 * "true".
 */
package cn.uc.stat;

final class ActionLogTask implements Runnable {
        final String behavior;
        final StatCallback callback;

        ActionLogTask(String behavior, StatCallback callback) {
            this.behavior = behavior;
            this.callback = callback;
        }

        public final void run() {
            // nextSequence increments shared state, so each run uses up one sequence number.
            String session = String.format("ci:%s|csid:%s|sequence:%d|isfirst:%s", StatSession.getClientId(), StatSession.getSessionId(),
    				StatSession.nextSequence(), StatSession.isFirst());
    		StatSession.logActionWithSessionCallback(behavior, session, callback);
    		if ("true".equals(StatSession.debugEnabled)) {
    			StatWriter.write(behavior, LogCategory.ACTION);
    		}
        }
    }
