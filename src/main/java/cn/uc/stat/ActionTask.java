/*
 * Builds a session string from client id, session id, next sequence number and first-launch flag,
 * reports the behavior with it, and logs it as an action when debug is "true".
 */
package cn.uc.stat;

final class ActionTask implements Runnable {
        final String behavior;

        ActionTask(String behavior) {
            this.behavior = behavior;
        }

        public final void run() {
            String session = String.format("ci:%s|csid:%s|sequence:%d|isfirst:%s", StatSession.getClientId(), StatSession.getSessionId(),
    				StatSession.nextSequence(), StatSession.isFirst());
    		StatSession.logActionWithSession(behavior, session);
    		if ("true".equals(StatSession.debugEnabled)) {
    			StatWriter.write(behavior, LogCategory.ACTION);
    		}
        }
    }
