/*
 * Copies one server user and their item tree into the local database within a single transaction.
 * synchronize inserts or updates the local User matched by server id and location, and records it
 * as the database owner. It then drops all of that user's tree-node links and walks the items,
 * creating or renaming projects, folders, places and sensors and relinking each one to the user. A
 * newly created place also gets a location record, a modem config and a Modbus config. At the end,
 * every sensor found under each synced place is linked as well.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class DatabaseSynchronizer {

	public static final String TAG="ads";

	/**
	 * Writes the user and every item in one transaction. Any exception is caught, so the caller
	 * only gets false. The transaction is ended on both paths and the shared database stays open.
	 */
	public static boolean synchronize(Context context,UserItems data,Integer baseIdx) {

		boolean res = false;

		LocalDatabase db = null;
		try {

			db = LocalDatabase.getInstance(context);
			db.beginTransaction();

			//
			//	user
			//

			User user = db.userDao.findByServer(data.user.userId, baseIdx);
			// A new user is filled from the ServerUser fields. An existing one keeps its stored
			// userName, serverId and location, and only its role, enabled flag, full name,
			// password hash and token are refreshed.
			if (user == null) {
				ServerUser serverUser=data.user;
				user=new User();
				user.role=serverUser.level;
				user.enabled=serverUser.enabled;
				user.fullName=serverUser.fullName;
				user.userName=serverUser.userName;
				user.passwordHash=serverUser.passwordHash;
				user.accessToken=serverUser.accessToken;
				user.serverId=serverUser.userId;
				user.serverLocation=baseIdx;
				
				user.id=db.userDao.insert(user);
			} else {
				user.role=data.user.level;
				user.enabled=data.user.enabled;
				user.fullName=data.user.fullName;
				user.passwordHash=data.user.passwordHash;
				user.accessToken=data.user.accessToken;

				db.userDao.update(user);
			}
			// user.getValue() is the key the rest of the sync uses, both as owner and in every
			// UserTreeNode.
			db.ownerId=user.getValue();
			// All of the user's links are removed first, so only nodes reached in this run end up
			// linked. This method itself deletes no tree nodes.
			db.userTreeNodeDao.deleteByUserId(user.getValue());

			//
			//	items
			//

			List<GeoPlace> places=new ArrayList<>();
			// Maps a server item id to its local ConfigNode. Projects, folders and places are put
			// in the map but sensors are not, so an item whose parent is a sensor finds null.
			Map<Integer,ConfigNode> itemId2conf=new HashMap<>();
			// Items must come parents first. A new folder, place or sensor finds its parent in
			// itemId2conf by item.parentId. A parent not seen earlier gives null, and the
			// NullPointerException aborts the whole sync.
			for(Item item : data.items){
				// An item type other than 1 to 4 matches no case and is skipped.
				switch (item.type) {

				case 1: { // project

					ConfigNode project = db.treeNodeDao.findByServer(item.itemId, baseIdx);
					if(project==null){
						project=new ConfigNode();
						project.setName(item.name);
						project.setType(1);
						project.setServerId(item.itemId);
						project.setServerLocation(baseIdx);
						project.setNodeId(db.saveNode(project));
					}else if(!item.name.equals(project.getName())){
						project.setName(item.name);
						db.updateNode(project);
					}

					itemId2conf.put(item.itemId,project);
					db.userTreeNodeDao.replace(new UserTreeNode(user.getValue(), project.getNodeId()));
					
					break;
				}

				case 2: { // folder

					ConfigNode folder = db.treeNodeDao.findByServer(item.itemId, baseIdx);
					if(folder==null){

						ConfigNode parent = itemId2conf.get(item.parentId);
						
						folder=new ConfigNode();
						folder.setName(item.name);
						folder.setType(2);
						folder.setParentId(parent.getNodeId());
						// Under a project, the folder takes the project's node id as its
						// projectId. Under a folder, it inherits that folder's projectId. For
						// example, project 5 gives folder 9 projectId 5, and a folder under 9 also
						// gets 5.
						folder.setProjectId(parent.getType()==1 ? parent.getNodeId() : parent.getProjectId());
						folder.setServerId(item.itemId);
						folder.setServerLocation(baseIdx);
						folder.setNodeId(db.saveNode(folder));
						
					}else if(!item.name.equals(folder.getName())){
						folder.setName(item.name);
						db.updateNode(folder);
					}

					itemId2conf.put(item.itemId,folder);
					db.userTreeNodeDao.replace(new UserTreeNode(user.getValue(), folder.getNodeId()));

					break;
				}

				case 3:{ // place

					ConfigNode place = db.treeNodeDao.findByServer(item.itemId, baseIdx);
					GeoPlace node;
					if(place==null){

						ConfigNode parent = itemId2conf.get(item.parentId);
						
						place=new ConfigNode();
						place.setName(item.name);
						place.setType(3);
						place.setProjectId(parent.getType()==1 ? parent.getNodeId() : parent.getProjectId());
						place.setParentId(parent.getNodeId());
						place.setServerId(item.itemId);
						place.setServerLocation(baseIdx);
						place.setNodeId(db.saveNode(place));
						// save geoplace
						node=new GeoPlace();
						node.setName(item.name);
						node.bluetoothAddress=item.bluetoothAddress;
						node.latitude=item.latitude;
						node.longitude=item.longitude;
						node.copyFrom(place);
						
						node.setNodeId(db.deviceLocationDao.insert(node));

						ModemConfig modem = new ModemConfig(ApiClient.getBaseUrl(baseIdx).split("/")[2]);
						modem.condorId=node.getNodeId();
						db.modemConfigDao.insert(modem);

						ValueBlock modbus = new ValueBlock();
						modbus.condorId=(node.getNodeId());
						// Modbus starts off (mode 0) on a new place; the screens read the mode as a number.
						modbus.mode=0;
						db.modBusConfigDao.insert(modbus);
						
					}else{
						// An existing place is reloaded as a GeoPlace so that its stored name,
						// address and coordinates can be compared.
						node = db.loadCondorBase(place.getNodeId());
						// item.name is dereferenced here, so a null name throws and fails the sync;
						// a missing Bluetooth address, latitude or longitude equals a missing stored value.
						if(!(item.name.equals(node.getName())&&Objects.equals(item.bluetoothAddress, node.bluetoothAddress)
								&&Objects.equals(item.latitude, node.latitude)&&Objects.equals(item.longitude, node.longitude))) {

							node.setName(item.name);
							node.latitude=item.latitude;
							node.longitude=item.longitude;
							node.bluetoothAddress=item.bluetoothAddress;

							db.updateNode(node);
							db.deviceLocationDao.update(node);
						}
					}

					// Both new and existing places are mapped for their children and collected
					// into places for the final linking pass.
					itemId2conf.put(item.itemId,place);
					db.userTreeNodeDao.replace(new UserTreeNode(user.getValue(), node.getNodeId()));
					
					places.add(node);

					break;
				}

				case 4: { // sensor

					ConfigNode sensor = db.treeNodeDao.findByServer(item.itemId, baseIdx);
					if(sensor==null){

						ConfigNode parent = itemId2conf.get(item.parentId);
						
						sensor=new ConfigNode();
						sensor.setName(item.name);
						sensor.setType(4);
						// Unlike folders and places, a sensor always copies parent.getProjectId(),
						// even when its parent is a project. The parent's node id serves as both
						// its parentId and its parentCondorId.
						sensor.setProjectId(parent.getProjectId());
						sensor.setParentId(parent.getNodeId());
						sensor.setParentCondorId(parent.getNodeId());
						sensor.setServerId(item.itemId);
						sensor.setServerLocation(baseIdx);
						sensor.setNodeId(db.saveNode(sensor));

					}else if(!item.name.equals(sensor.getName())){
						
						sensor.setName(item.name);
						db.updateNode(sensor);
					}

					db.userTreeNodeDao.replace(new UserTreeNode(user.getValue(), sensor.getNodeId()));

					break;
				}
				}
			}
			// For each synced place, every sensor that findByCondorAndUser returns is linked to
			// the user, in addition to the sensors linked inside the item loop.
			for(GeoPlace place : places){
				for(ConfigNode sensor : db.treeNodeDao.findByCondorAndUser(place.getNodeId(), user.getValue())) {
					db.userTreeNodeDao.replace(new UserTreeNode(user.getValue(), sensor.getNodeId()));
				}
			}

			// This is reached only when every step above ran without throwing.
			db.setTransactionSuccessful();

			res = true;
		} catch (Exception e) {
			res = false;
		} finally {
			// db stays null only when getInstance threw. If beginTransaction threw instead,
			// endTransaction is still called.
			if(db!=null) db.endTransaction();
		}

		return res;
	}
}
