/*
 * Stand-in for the school's ERP server (PHP scripts) used for local runs and tests.
 * One script: takes the parsed request, returns a JsonElement (sent as JSON), a String (sent as
 * text/plain) or a Reply (sent as is). Scripts run one at a time under the store's lock.
 */
package erpserver;

interface Script {
    Object run(Req r) throws Exception;
}
