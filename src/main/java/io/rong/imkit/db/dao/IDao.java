/*
 * Empty marker type that DaoFactory returns; callers cast it to the specific DAO interface.
 */
package io.rong.imkit.db.dao;

public interface IDao {


}
