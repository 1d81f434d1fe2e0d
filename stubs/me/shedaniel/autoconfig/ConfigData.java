// Stand-in for AutoConfig's ConfigData marker interface.
package me.shedaniel.autoconfig;

public interface ConfigData {
}
