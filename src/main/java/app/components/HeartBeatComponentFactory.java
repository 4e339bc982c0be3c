/*
 * A single stateless factory builds a HeartBeatController from the container's set of
 * HeartBeatInfo entries and the shared HeartBeatInfoProvider. The private constructor keeps
 * INSTANCE the only instance.
 */
package app.components;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class HeartBeatComponentFactory implements ComponentFactory {
  private static final HeartBeatComponentFactory INSTANCE = new HeartBeatComponentFactory();

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer container) {
    return new HeartBeatController(container.setOf(HeartBeatInfo.class), HeartBeatInfoProvider.getInstance());
  }

  private HeartBeatComponentFactory() {}
}
