/*
 * Stand-in for the host platform's contract of a history detail service.
 */
package kd.ebg.aqap.business.detail.atomic;

public interface IHisDetail extends IDetail {
}
