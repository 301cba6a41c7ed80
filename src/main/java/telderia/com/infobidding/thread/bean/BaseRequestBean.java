package telderia.com.infobidding.thread.bean;

/**
 * Base of every request bean. It carries no field of its own, so a plain instance is sent as {}.
 */
public class BaseRequestBean {
}
